#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform vec4 u_fogColor;
varying vec2 v_texCoord;
varying vec4 v_light;
varying float v_fog;
void main() {
	vec4 c = texture2D(u_texture, v_texCoord) * v_light * vec4(0.45, 0.4, 0.35, 1.0);
	gl_FragColor = vec4(mix(c.rgb, u_fogColor.rgb, v_fog), 1.0);
}
