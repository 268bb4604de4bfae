/*
 * States a loading page can show: loading, failure, empty, no network.
 */
package com.kc.callshow.look.view.loadpage

enum class LoadPageStatus {
    Loading,
    Fail,
    Empty,
    NoNet
}
