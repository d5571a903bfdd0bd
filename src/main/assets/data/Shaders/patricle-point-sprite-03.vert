attribute vec3 a_position;
attribute vec4 a_color;
attribute float a_size;
uniform mat4 u_projTrans;
varying vec4 v_color;
void main() {
	v_color = a_color;
	gl_Position = u_projTrans * vec4(a_position, 1.0);
	gl_PointSize = a_size / gl_Position.w;
}
