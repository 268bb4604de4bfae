/*
 * Declares an empty class with no fields, members or behaviour.
 */
package com.kc.callshow.look.bean

class Risk
