#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform vec2 u_texcoordOffset;
varying vec2 v_texCoord;
void main() {
	vec3 luma = vec3(0.299, 0.587, 0.114);
	vec3 rgbM = texture2D(u_texture, v_texCoord).rgb;
	float lNW = dot(texture2D(u_texture, v_texCoord + vec2(-1.0, -1.0) * u_texcoordOffset).rgb, luma);
	float lNE = dot(texture2D(u_texture, v_texCoord + vec2(1.0, -1.0) * u_texcoordOffset).rgb, luma);
	float lSW = dot(texture2D(u_texture, v_texCoord + vec2(-1.0, 1.0) * u_texcoordOffset).rgb, luma);
	float lSE = dot(texture2D(u_texture, v_texCoord + vec2(1.0, 1.0) * u_texcoordOffset).rgb, luma);
	float lM = dot(rgbM, luma);
	float lMin = min(lM, min(min(lNW, lNE), min(lSW, lSE)));
	float lMax = max(lM, max(max(lNW, lNE), max(lSW, lSE)));
	vec2 dir = vec2(-((lNW + lNE) - (lSW + lSE)), (lNW + lSW) - (lNE + lSE));
	float reduce = max((lNW + lNE + lSW + lSE) * 0.03125, 0.0078125);
	dir = clamp(dir / (min(abs(dir.x), abs(dir.y)) + reduce), -8.0, 8.0) * u_texcoordOffset;
	vec3 a = 0.5 * (texture2D(u_texture, v_texCoord - dir / 6.0).rgb + texture2D(u_texture, v_texCoord + dir / 6.0).rgb);
	vec3 b = 0.5 * a + 0.25 * (texture2D(u_texture, v_texCoord - dir * 0.5).rgb + texture2D(u_texture, v_texCoord + dir * 0.5).rgb);
	float lB = dot(b, luma);
	gl_FragColor = vec4((lB < lMin || lB > lMax) ? a : b, 1.0);
}
