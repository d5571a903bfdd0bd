#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_normalmap;
uniform sampler2D u_terrainmap;
uniform vec3 u_lightDirection;
uniform vec4 u_lightAmbient;
uniform vec4 u_lightDiffuse;
varying vec2 v_texCoord;
void main() {
	vec3 n = normalize(texture2D(u_normalmap, v_texCoord).rgb * 2.0 - 1.0);
	float d = max(dot(n, u_lightDirection), 0.0);
	gl_FragColor = vec4(texture2D(u_terrainmap, v_texCoord).rgb * (u_lightAmbient.rgb + u_lightDiffuse.rgb * d), 1.0);
}
