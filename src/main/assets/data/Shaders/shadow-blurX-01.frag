#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_shadowMap;
varying vec2 v_texCoord;
void main() {
	vec2 d = vec2(0.002, 0.0);
	float s = texture2D(u_shadowMap, v_texCoord).r * 0.375;
	s += (texture2D(u_shadowMap, v_texCoord - d).r + texture2D(u_shadowMap, v_texCoord + d).r) * 0.25;
	s += (texture2D(u_shadowMap, v_texCoord - 2.0 * d).r + texture2D(u_shadowMap, v_texCoord + 2.0 * d).r) * 0.0625;
	gl_FragColor = vec4(s, s, s, 1.0);
}
