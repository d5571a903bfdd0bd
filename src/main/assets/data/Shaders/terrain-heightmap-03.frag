#ifdef GL_ES
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
#endif
uniform sampler2D u_normalmap;
uniform sampler2D u_terrainmap;
uniform sampler2D u_detailmap;
uniform vec3 u_lightDirection;
uniform vec4 u_lightAmbient;
uniform vec4 u_lightDiffuse;
uniform vec4 u_fogColor;
#if defined(USE_SHADWOMAP) || defined(USE_SHADWOMAP_LIGHTMAP)
uniform sampler2D u_shadowMap;
uniform sampler2D u_shadowMapWorld;
varying vec4 v_shadowPos;
#endif
#ifdef USE_SHADWOMAP
varying vec4 v_shadowPosWorld;
#endif
varying vec2 v_mapCoord;
varying float v_fog;
float lit(sampler2D map, vec4 pos) {
	vec2 uv = pos.xy / pos.w * 0.5 + 0.5;
	float inside = step(0.0, uv.x) * step(uv.x, 1.0) * step(0.0, uv.y) * step(uv.y, 1.0);
	return mix(1.0, texture2D(map, uv).r, inside);
}
void main() {
	vec3 n = normalize(texture2D(u_normalmap, v_mapCoord).rbg * 2.0 - 1.0);
	float diffuse = max(dot(n, normalize(u_lightDirection)), 0.0);
#ifdef USE_SHADWOMAP
	diffuse *= min(lit(u_shadowMap, v_shadowPos), lit(u_shadowMapWorld, v_shadowPosWorld));
#endif
#ifdef USE_SHADWOMAP_LIGHTMAP
	diffuse *= min(lit(u_shadowMap, v_shadowPos), texture2D(u_shadowMapWorld, v_mapCoord).r);
#endif
	vec3 base = texture2D(u_terrainmap, v_mapCoord * 4.0).rgb * texture2D(u_detailmap, v_mapCoord * 32.0).rgb * 2.0;
	vec3 c = base * (u_lightAmbient.rgb + u_lightDiffuse.rgb * diffuse);
	gl_FragColor = vec4(mix(c, u_fogColor.rgb, v_fog), 1.0);
}
