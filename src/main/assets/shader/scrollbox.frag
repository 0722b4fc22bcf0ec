// Scroll box content: when the content is taller than the box (u_use_opacity 1), it fades out
// towards the top edge unless scrolled to the top, and towards the bottom edge unless scrolled
// to the bottom (u_scroll.y: 0 top .. 1 bottom; u_size: box size).
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec2 u_scroll;
uniform vec2 u_size;
uniform int u_use_opacity;

const float FADE = 80.0;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    if (u_use_opacity == 1) {
        float fromTop = (1.0 - v_texCoords.y) * u_size.y;
        float fromBottom = v_texCoords.y * u_size.y;
        float top = mix(1.0, clamp(fromTop / FADE, 0.0, 1.0), clamp(u_scroll.y * 10.0, 0.0, 1.0));
        float bottom = mix(1.0, clamp(fromBottom / FADE, 0.0, 1.0), clamp((1.0 - u_scroll.y) * 10.0, 0.0, 1.0));
        color.a *= top * bottom;
    }
    gl_FragColor = color;
}
