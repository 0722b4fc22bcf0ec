// Mixes the drawn texture (unit 0) with u_texture2 (unit 1) by u_alpha (0: first, 1: second).
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_texture2;
uniform float u_alpha;

void main() {
    vec4 first = texture2D(u_texture, v_texCoords);
    vec4 second = texture2D(u_texture2, v_texCoords);
    gl_FragColor = v_color * mix(first, second, u_alpha);
}
