// One pass of a separable Gaussian blur along u_dir (direction times amount), in steps of one
// texel (u_texel = 1 / texture size) times u_radius.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec2 u_texel;
uniform vec2 u_dir;
uniform float u_radius;

void main() {
    vec2 offset = u_texel * u_dir * u_radius;
    vec4 sum = texture2D(u_texture, v_texCoords) * 0.2270270;
    sum += texture2D(u_texture, v_texCoords + offset * 1.3846154) * 0.3162162;
    sum += texture2D(u_texture, v_texCoords - offset * 1.3846154) * 0.3162162;
    sum += texture2D(u_texture, v_texCoords + offset * 3.2307692) * 0.0702703;
    sum += texture2D(u_texture, v_texCoords - offset * 3.2307692) * 0.0702703;
    gl_FragColor = v_color * sum;
}
