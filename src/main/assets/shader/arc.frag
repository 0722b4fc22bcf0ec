// Keeps the part of the region inside a ring (radius u_lower..u_upper, 1 = the region's edge)
// and inside an arc running clockwise from 12 o'clock, from u_start_angle to u_end_angle
// (0..1 of a full turn).
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_local;

uniform sampler2D u_texture;
uniform float u_upper;
uniform float u_lower;
uniform float u_start_angle;
uniform float u_end_angle;

void main() {
    vec2 p = v_local * 2.0 - 1.0;
    float r = length(p);
    float angle = atan(p.x, p.y) / 6.2831853;
    if (angle < 0.0) angle += 1.0;
    float inside = step(u_lower, r) * step(r, u_upper) * step(u_start_angle, angle) * step(angle, u_end_angle);
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(color.rgb, color.a * inside);
}
