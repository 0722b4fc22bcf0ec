// Darkens the screen's edges and corners; u_opacity is how dark they get, u_resolution the
// screen size in pixels.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_opacity;
uniform vec2 u_resolution;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float distance = length(gl_FragCoord.xy / u_resolution - 0.5);
    float light = 1.0 - smoothstep(0.25, 0.8, distance);
    color.rgb *= mix(1.0, light, u_opacity);
    gl_FragColor = color;
}
