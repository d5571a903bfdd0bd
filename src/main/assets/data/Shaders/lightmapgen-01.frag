#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_shadowMap;
varying vec4 v_lightPos;
void main() {
	float s = texture2D(u_shadowMap, v_lightPos.xy / v_lightPos.w * 0.5 + 0.5).r;
	gl_FragColor = vec4(s, s, s, 1.0);
}
