attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_mvMatrix;
uniform mat4 u_pMatrix;
uniform vec3 u_fogParams;
varying vec2 v_texCoord;
varying float v_fog;
void main() {
	vec4 eye = u_mvMatrix * vec4(a_position, 1.0);
	v_texCoord = a_texCoord0;
	v_fog = u_fogParams.x * clamp((dot(eye.xyz, eye.xyz) * 0.001 - u_fogParams.y) / max(u_fogParams.z - u_fogParams.y, 0.001), 0.0, 1.0);
	gl_Position = u_pMatrix * eye;
}
