attribute vec3 a_position;
uniform mat4 u_mvpMatrix;
uniform mat4 u_mvMatrix;
uniform vec3 u_fogParams;
uniform vec3 u_camPosDelta;
uniform vec3 u_camPosWorld;
uniform vec4 u_mapCenter;
#if defined(USE_SHADWOMAP) || defined(USE_SHADWOMAP_LIGHTMAP)
uniform mat4 u_lightProjTrans;
varying vec4 v_shadowPos;
#endif
#ifdef USE_SHADWOMAP
uniform mat4 u_lightProjTransWorld;
varying vec4 v_shadowPosWorld;
#endif
varying vec2 v_mapCoord;
varying float v_fog;
void main() {
	vec4 world = vec4((2.0 * u_mapCenter.x - a_position.x - u_camPosDelta.x) * u_mapCenter.z, a_position.y,
			(2.0 * u_mapCenter.y - a_position.z - u_camPosDelta.y) * u_mapCenter.z, 1.0);
	v_mapCoord = (a_position.xz - u_camPosWorld.xz) * u_camPosDelta.z;
	vec4 eye = u_mvMatrix * world;
	v_fog = u_fogParams.x * clamp((dot(eye.xyz, eye.xyz) * 0.001 - u_fogParams.y) / max(u_fogParams.z - u_fogParams.y, 0.001), 0.0, 1.0);
#if defined(USE_SHADWOMAP) || defined(USE_SHADWOMAP_LIGHTMAP)
	v_shadowPos = u_lightProjTrans * world;
#endif
#ifdef USE_SHADWOMAP
	v_shadowPosWorld = u_lightProjTransWorld * world;
#endif
	gl_Position = u_mvpMatrix * world;
}
