package org.galdedor.skyseptima.engine.ui

import com.badlogic.gdx.graphics.g2d.SpriteBatch

/**
 * 구성된 UI 를 그리기 위한 스프라이트 배치(SpriteBatch) 입니다. 기본 스프라이트 배치와 비슷하지만
 * 배치(Batch)가 종료될 때 [scheduleTasks] 에 등록된 대기 루틴이 실행됩니다.
 *
 * 이 배치(Batch)의 대기 루틴은 만약 자신이 **UI** 로서 자신의 자식 요소보다 우선순위에 떠야하는 곳에서 사용되어야 합니다.
 *
 */
class UiSpriteBatch : SpriteBatch() {
    private val scheduleTasks = mutableListOf<(UiSpriteBatch)->Unit>()

    /**
     * Scheduled tasks run before the final flush, so they draw above everything submitted earlier
     * in this batch.
     */
    override fun end() {
        if( scheduleTasks.isNotEmpty() ) {
            for (i in scheduleTasks.indices) {
                scheduleTasks[i](this)
            }
            scheduleTasks.clear()
        }
        super.end()
    }

    /**
     * 특정 렌더링을 대기 상태로 등록합니다.
     */
    fun scheduleAtLast(render: (UiSpriteBatch)->Unit) {
        scheduleTasks.add(render)
    }
}
