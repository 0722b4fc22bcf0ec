package org.galdedor.skyseptima.engine.ui

/**
 * 노드의 가시성 상태를 정의합니다.
 *
 */
enum class Visibility {
    VISIBLE, /* 보이는 상태로 관리합니다. */
    HIDDEN, /* 보이지 않지만 레이아웃 계산에는 영향이 있는 상태로 관리합니다. */
    GONE /* 아예 보이지 않고 레이아웃 계산시에도 제외되는 상태로 관리합니다. */
}
