#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_sampler0;
varying vec2 v_texCoord;
void main() {
	gl_FragColor = texture2D(u_sampler0, v_texCoord);
}
