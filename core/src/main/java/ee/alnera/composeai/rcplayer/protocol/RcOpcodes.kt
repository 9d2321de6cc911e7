/*
 * Holds the integer opcode of each wire operation as a compile-time constant, and operation
 * classes such as RcNamedVariable and RcOffsetModifier return one of these from their opcode
 * property. Constants are grouped by topic rather than sorted, and the numbering has gaps, so a
 * constant's position says nothing about its value. No two constants may share a value, and a
 * value must not change once written, because an operation is told apart by this number alone.
 */
package ee.alnera.composeai.rcplayer.protocol

/** Stable operation identifiers. */
object RcOpcodes {
  /**
   * Lowest value in the table; all other constants run from 14 up to 250.
   */
  const val HEADER: Int = 0

  /**
   * Topic order is not numeric order: 93 sits among values below 70, so a new constant must be
   * checked against the whole table, not just its neighbours.
   */
  const val LAYOUT_CUSTOM: Int = 93
  const val ANIMATION_SPEC: Int = 14

  const val MODIFIER_WIDTH: Int = 16
  const val THEME: Int = 63
  const val ROOT_CONTENT_BEHAVIOR: Int = 65

  /**
   * CLIP_PATH at 38 is listed after CLIP_RECT at 39, and this draw and modifier block runs from 38
   * to 83 while skipping values such as 41 and 45.
   */
  const val CLIP_RECT: Int = 39
  const val CLIP_PATH: Int = 38
  const val PAINT_VALUES: Int = 40
  const val DRAW_RECT: Int = 42
  const val DRAW_TEXT_RUN: Int = 43
  const val DRAW_BITMAP: Int = 44
  const val DRAW_CIRCLE: Int = 46
  const val DRAW_BITMAP_INT: Int = 66
  const val DRAW_LINE: Int = 47
  const val DRAW_ROUND_RECT: Int = 51
  const val MODIFIER_CLICK: Int = 59
  const val CLICK_AREA: Int = 64
  const val MODIFIER_MULTI_CLICK: Int = 83
  const val DRAW_SECTOR: Int = 52
  const val DRAW_TEXT_ON_PATH: Int = 53
  const val MODIFIER_ROUNDED_CLIP_RECT: Int = 54
  const val MODIFIER_BACKGROUND: Int = 55
  const val DRAW_OVAL: Int = 56
  const val DRAW_TEXT_ON_CIRCLE: Int = 57
  const val MODIFIER_PADDING: Int = 58
  const val MODIFIER_HEIGHT: Int = 67

  const val DATA_FLOAT: Int = 80
  const val ANIMATED_FLOAT: Int = 81
  const val DATA_BITMAP: Int = 101
  const val DATA_TEXT: Int = 102
  const val ROOT_CONTENT_DESCRIPTION: Int = 103
  const val MODIFIER_BORDER: Int = 107
  const val MODIFIER_CLIP_RECT: Int = 108
  const val DATA_PATH: Int = 123
  const val DRAW_PATH: Int = 124
  const val DRAW_TWEEN_PATH: Int = 125
  const val MATRIX_SCALE: Int = 126
  const val MATRIX_TRANSLATE: Int = 127
  const val MATRIX_SKEW: Int = 128
  const val MATRIX_ROTATE: Int = 129
  const val MATRIX_SAVE: Int = 130
  const val MATRIX_RESTORE: Int = 131
  const val DRAW_TEXT_ANCHOR: Int = 133
  const val COLOR_EXPRESSIONS: Int = 134
  const val COLOR_CONSTANT: Int = 138
  const val DATA_INT: Int = 140
  const val DATA_BOOLEAN: Int = 143
  const val INTEGER_EXPRESSION: Int = 144
  /**
   * FUNCTION_CALL and FUNCTION_DEFINE use 166 and 168 but are listed before ID_MAP at 145.
   */
  const val FUNCTION_CALL: Int = 166
  const val FUNCTION_DEFINE: Int = 168
  const val ID_MAP: Int = 145
  const val ID_LIST: Int = 146
  const val FLOAT_LIST: Int = 147
  const val DATA_LONG: Int = 148
  const val DRAW_BITMAP_SCALED: Int = 149
  const val COMPONENT_VALUE: Int = 150
  const val TEXT_LOOKUP: Int = 151
  const val TEXT_LOOKUP_INT: Int = 153
  const val DATA_MAP_LOOKUP: Int = 154
  const val TEXT_MEASURE: Int = 155
  const val TOUCH_EXPRESSION: Int = 157
  const val ATTRIBUTE_TEXT: Int = 170
  const val ATTRIBUTE_IMAGE: Int = 171
  const val ATTRIBUTE_TIME: Int = 172
  const val DEBUG_MESSAGE: Int = 179

  const val ATTRIBUTE_COLOR: Int = 180
  /**
   * These three fill holes left in the run above (139, 137 and 152); NAMED_VARIABLE is the opcode
   * RcNamedVariable reports.
   */
  const val DRAW_CONTENT: Int = 139
  const val NAMED_VARIABLE: Int = 137
  const val DRAW_ARC: Int = 152

  const val PATH_TWEEN: Int = 158
  const val PATH_CREATE: Int = 159
  const val PATH_ADD: Int = 160
  const val IMPULSE_START: Int = 164
  const val IMPULSE_PROCESS: Int = 165
  const val PATH_COMBINE: Int = 175
  const val CONDITIONAL_OPERATIONS: Int = 178

  const val HAPTIC_FEEDBACK: Int = 177
  const val LAYOUT_FIT_BOX: Int = 176
  const val MATRIX_FROM_PATH: Int = 181
  const val REM: Int = 185

  const val MATRIX_CONSTANT: Int = 186
  const val MATRIX_EXPRESSION: Int = 187
  const val MATRIX_VECTOR_MATH: Int = 188
  const val WAKE_IN: Int = 191
  const val ID_LOOKUP: Int = 192
  const val PATH_EXPRESSION: Int = 193
  const val COLOR_THEME: Int = 196
  const val DYNAMIC_FLOAT_LIST: Int = 197
  const val UPDATE_DYNAMIC_FLOAT_LIST: Int = 198
  /**
   * TEXT_MERGE and TEXT_FROM_FLOAT take 136 and 135 from the lower run, and TEXT_LENGTH at 156
   * sits between TEXT_MEASURE at 155 and TOUCH_EXPRESSION at 157.
   */
  const val TEXT_MERGE: Int = 136
  const val TEXT_FROM_FLOAT: Int = 135
  const val TEXT_LENGTH: Int = 156
  const val TEXT_SUBTEXT: Int = 182

  const val TEXT_TRANSFORM: Int = 199
  /**
   * Layout opcodes begin at 200; 206 has no constant, while 207 and 208 are used for canvas
   * content and text.
   */
  const val LAYOUT_ROOT: Int = 200
  const val LAYOUT_CONTENT: Int = 201
  const val LAYOUT_BOX: Int = 202
  const val LAYOUT_ROW: Int = 203

  const val LAYOUT_COLUMN: Int = 204
  const val DATA_FONT: Int = 189

  const val LAYOUT_CANVAS: Int = 205
  const val CANVAS_OPERATIONS: Int = 173
  const val MODIFIER_DRAW_CONTENT: Int = 174
  const val LAYOUT_CANVAS_CONTENT: Int = 207
  const val LAYOUT_TEXT: Int = 208

  const val HOST_ACTION: Int = 209
  const val HOST_NAMED_ACTION: Int = 210
  const val VALUE_INTEGER_CHANGE_ACTION: Int = 212
  const val VALUE_STRING_CHANGE_ACTION: Int = 213
  /**
   * MODIFIER_VISIBILITY takes 211, between the host actions at 210 and 212.
   */
  const val MODIFIER_VISIBILITY: Int = 211
  const val CONTAINER_END: Int = 214

  const val LOOP_START: Int = 215

  const val HOST_METADATA_ACTION: Int = 216

  const val LAYOUT_STATE: Int = 217
  const val VALUE_INTEGER_EXPRESSION_CHANGE_ACTION: Int = 218
  const val MODIFIER_TOUCH_DOWN: Int = 219
  const val MODIFIER_TOUCH_UP: Int = 220
  /**
   * RcOffsetModifier reports this opcode for its x and y float words.
   */
  const val MODIFIER_OFFSET: Int = 221

  const val VALUE_FLOAT_CHANGE_ACTION: Int = 222
  const val MODIFIER_ZINDEX: Int = 223
  const val MODIFIER_GRAPHICS_LAYER: Int = 224
  const val MODIFIER_TOUCH_CANCEL: Int = 225
  const val MODIFIER_SCROLL: Int = 226
  const val VALUE_FLOAT_EXPRESSION_CHANGE_ACTION: Int = 227
  const val MODIFIER_MARQUEE: Int = 228
  const val MODIFIER_RIPPLE: Int = 229
  const val LAYOUT_COLLAPSIBLE_ROW: Int = 230
  const val MODIFIER_WIDTH_IN: Int = 231
  const val MODIFIER_HEIGHT_IN: Int = 232
  const val LAYOUT_COLLAPSIBLE_COLUMN: Int = 233
  const val LAYOUT_IMAGE: Int = 234
  const val MODIFIER_COLLAPSIBLE_PRIORITY: Int = 235
  const val RUN_ACTION: Int = 236
  const val MODIFIER_ALIGN_BY: Int = 237

  const val LAYOUT_COMPUTE: Int = 238
  const val CORE_TEXT: Int = 239
  /**
   * 241 is skipped between LAYOUT_FLOW and TEXT_STYLE, and 244 to 249 are unused.
   */
  const val LAYOUT_FLOW: Int = 240
  const val TEXT_STYLE: Int = 242
  const val MODIFIER_DIMENSION_CONSTRAINTS: Int = 243
  /**
   * Highest opcode in the table.
   */
  const val ACCESSIBILITY_SEMANTICS: Int = 250
}
