#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform sampler2D u_bumpMap;
uniform vec3 u_vecToLightNormModel;
uniform vec4 u_lightAmbient;
uniform vec4 u_lightDiffuse;
uniform vec4 u_materialAmbient;
uniform vec4 u_materialDiffuse;
uniform vec4 u_fogColor;
varying vec2 v_texCoord;
varying vec3 v_normal;
varying float v_fog;
void main() {
	vec3 n = normalize(v_normal);
	vec3 t = normalize(cross(n, abs(n.y) < 0.99 ? vec3(0.0, 1.0, 0.0) : vec3(1.0, 0.0, 0.0)));
	vec3 m = texture2D(u_bumpMap, v_texCoord).xyz * 2.0 - 1.0;
	n = normalize(t * m.x + cross(n, t) * m.y + n * m.z);
	float d = max(dot(n, u_vecToLightNormModel), 0.0);
	vec4 c = texture2D(u_texture, v_texCoord) * (u_lightAmbient * u_materialAmbient + u_lightDiffuse * u_materialDiffuse * d);
	gl_FragColor = vec4(mix(c.rgb, u_fogColor.rgb, v_fog), 1.0);
}
