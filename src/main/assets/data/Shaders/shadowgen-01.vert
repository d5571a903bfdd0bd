attribute vec3 a_position;
uniform mat4 u_vpMatrix;
uniform mat4 u_mMatrix;
void main() {
	gl_Position = u_vpMatrix * (u_mMatrix * vec4(a_position, 1.0));
}
