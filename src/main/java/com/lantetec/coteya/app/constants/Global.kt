/*
 * Holds shared string constants PLAYER and CHENGE in a companion object.
 */
package com.lantetec.coteya.app.constants

/**
 * @description 全局属性定义
 */
class Global {
    companion object {
        val PLAYER = "player"
        val CHENGE = "chenge"
    }
}
