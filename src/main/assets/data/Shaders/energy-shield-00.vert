attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_mvMatrix;
uniform mat4 u_pMatrix;
varying vec2 v_texCoord;
void main() {
	v_texCoord = a_texCoord0;
	gl_Position = u_pMatrix * (u_mvMatrix * vec4(a_position, 1.0));
}
