attribute vec3 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_projView;
varying vec2 v_texCoord;
void main() {
	v_texCoord = a_texCoord;
	vec4 p = u_projView * vec4(a_position, 1.0);
	gl_Position = p.xyww;
}
