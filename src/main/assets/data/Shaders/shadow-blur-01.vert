attribute vec3 a_position;
attribute vec2 a_texCoords;
uniform mat4 u_vpMatrix;
varying vec2 v_texCoord;
void main() {
	v_texCoord = a_texCoords;
	gl_Position = u_vpMatrix * vec4(a_position, 1.0);
}
