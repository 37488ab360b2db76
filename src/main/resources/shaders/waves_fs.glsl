#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// (phase, amplitude); the placeholder only keeps it in use
uniform vec2 waveData;
void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    c.a *= step(-1000.0, waveData.x + waveData.y);
    gl_FragColor = c;
}
