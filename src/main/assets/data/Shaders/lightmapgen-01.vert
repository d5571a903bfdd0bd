attribute vec3 a_position;
uniform mat4 u_vpMatrix;
uniform mat4 u_lightProjTrans;
uniform vec3 u_camPosWorld;
uniform vec4 u_mapCenter;
varying vec4 v_lightPos;
void main() {
	vec2 cell = a_position.xz - u_camPosWorld.xz;
	vec4 world = vec4((u_mapCenter.x - cell.x) * u_mapCenter.z, a_position.y, (u_mapCenter.y - cell.y) * u_mapCenter.z, 1.0);
	v_lightPos = u_lightProjTrans * world;
	gl_Position = u_vpMatrix * vec4(u_mapCenter.x - cell.x, 0.0, cell.y - u_mapCenter.y, 1.0);
}
