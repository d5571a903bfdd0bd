#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform sampler2D u_bumpMap;
uniform vec4 u_fogColor;
uniform vec4 u_colorVec;
uniform float u_colorMult;
varying vec2 v_texCoord;
varying float v_fog;
void main() {
	vec4 mask = texture2D(u_bumpMap, v_texCoord);
	if (mask.r * mask.a < 0.5) discard;
	vec3 c = texture2D(u_texture, v_texCoord).rgb * u_colorVec.rgb * u_colorMult;
	gl_FragColor = vec4(mix(c, u_fogColor.rgb, v_fog), 1.0);
}
