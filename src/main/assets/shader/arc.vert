// SpriteBatch's vertex stage, plus the position inside the drawn region (0..1 each way, y up),
// from the region's UV origin u_start and span u_size.
attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;

uniform mat4 u_projTrans;
uniform vec2 u_start;
uniform vec2 u_size;

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_local;

void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    vec2 local = (a_texCoord0 - u_start) / u_size;
    v_local = vec2(local.x, 1.0 - local.y);
    gl_Position = u_projTrans * a_position;
}
