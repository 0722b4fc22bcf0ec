package org.galdedor.skyseptima.engine.ui

/**
 * 만약 노드의 경로 지시자가 `file@opacity.!some` 이런 식으로 주어진다면
 * ```
 * NodePathLexer.tokenize( "file@opacity.!some" ).forEach{
 *    println( "Token: $it" )
 * }
 * ```
 * 다음과 같이 실행해 경로 데이터를 ID, CLASS, STYLE 별로 쪼갤 수 있습니다.
 * ```
 * Token: [Token(data=file, type=ID), Token(data=opacity, type=STYLE)]
 * Token: [Token(data=some, type=CLASS)]
 * ```
 *
 */
object NodePathLexer {
    data class Token(
        val data: String,
        val type: TokenType
    )

    enum class TokenType { ID, CLASS, STYLE }

    /**
     * 경로 지시자에서 허용되는 글자들입니다.
     */
    val validChars = ('a'..'z').union('A'..'Z').union('0'..'9').union(listOf('-', '_'))

    /**
     * Each token type may appear at most once per block. Blank ID data is skipped, so a block may
     * start with '!' or '@'. Blank CLASS or STYLE data throws.
     */
    private fun genToken(data: String, type: TokenType, tokens: MutableSet<Token>) {
        if (data.isNotBlank()) {
            require(tokens.none { type == it.type }) { "Duplication of token types $type." }
            tokens.add(Token(data, type))
        } else if (type != TokenType.ID) // 단 이때 STYLE 또는 CLASS 의 데이터는 빈것이어서는 안됩니다.
            throw IllegalArgumentException("Token type is $type, but data is empty.")
        else /* 아니면 무시합니다. */;
    }

    fun tokenize(input: String): List<Set<Token>> {
        val blocks = input.split('.')
        val tokenized = mutableListOf<Set<Token>>()

        for (block in blocks) {
            val tokens = mutableSetOf<Token>()
            var type = TokenType.ID // 기본적으로 ID 부터 시작합니다. 즉 블럭(Block)의 첫 시작은 변수명입니다.
            var data = ""

            for (c in block) when {
                c == '!' -> { // 만약 글자가 '!' 라면 클래스(Class) 명의 시작을 선언합니다.
                    genToken(data, type, tokens)
                    data = ""
                    type = TokenType.CLASS
                }
                c == '@' -> { // 만약 글자가 '@' 라면 스타일(Style) 의 시작을 선언합니다.
                    genToken(data, type, tokens)
                    data = ""
                    type = TokenType.STYLE
                }
                // Whitespace is not a valid character, so the blank check in genToken only ever
                // sees empty data.
                c in validChars -> data += c // 안에서 현재 타입에 맞춰 글자를 모읍니다.
                else -> throw IllegalArgumentException("Character '$c' is not valid.") // 만약 타당한 글자가 아니라면 예외를 발생시킵니다.
            }
            // Closes the last segment. For "file@opacity" this emits STYLE "opacity" after "file"
            // was emitted at '@'.
            genToken(data, type, tokens)
            // An empty block, as in "a..b", yields no tokens and is dropped, so the list can be
            // shorter than the number of dot-separated blocks.
            if (tokens.isNotEmpty()) tokenized.add(tokens)
        }
        return tokenized
    }
}
