/*
 * Nests sub-columns; each Col's isSelected flag starts false.
 */
package com.kc.callshow.look.bean

class ColumnSutBean(val data: Data?) {
    class Data(val cols: List<Col>?) {
        class Col(val id: String?, val name: String?) {
            var isSelected = false
        }
    }
}
