attribute vec3 a_position;
attribute vec3 a_normal;
attribute vec2 a_texCoord0;
uniform mat4 u_mvMatrix;
uniform mat4 u_pMatrix;
uniform vec3 u_vecToLightNormModel;
uniform vec4 u_lightAmbient;
uniform vec4 u_lightDiffuse;
uniform vec4 u_materialAmbient;
uniform vec4 u_materialDiffuse;
uniform vec3 u_fogParams;
uniform vec2 u_vecTextureShift;
varying vec2 v_texCoord;
varying vec4 v_light;
varying float v_fog;
void main() {
	vec4 eye = u_mvMatrix * vec4(a_position, 1.0);
	v_texCoord = a_texCoord0 + u_vecTextureShift;
	float d = max(dot(normalize(a_normal), u_vecToLightNormModel), 0.0);
	v_light = u_lightAmbient * u_materialAmbient + u_lightDiffuse * u_materialDiffuse * d;
	v_fog = u_fogParams.x * clamp((dot(eye.xyz, eye.xyz) * 0.001 - u_fogParams.y) / max(u_fogParams.z - u_fogParams.y, 0.001), 0.0, 1.0);
	gl_Position = u_pMatrix * eye;
}
