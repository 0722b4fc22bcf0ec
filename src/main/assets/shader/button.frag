// Clickable widgets: with u_use_color 1 the art is tinted by the vertex colour (a button's
// colour, a text's colour); with 0 it keeps its own colours (only the vertex alpha applies).
// Then u_highlight lightens (hover), u_shadow darkens (pressed, disabled), u_opacity fades.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_highlight;
uniform float u_shadow;
uniform float u_opacity;
uniform int u_use_color;

void main() {
    vec4 texel = texture2D(u_texture, v_texCoords);
    vec4 color = u_use_color == 1 ? v_color * texel : vec4(texel.rgb, texel.a * v_color.a);
    color.rgb = mix(color.rgb, vec3(1.0), u_highlight);
    color.rgb *= 1.0 - u_shadow;
    color.a *= u_opacity;
    gl_FragColor = color;
}
