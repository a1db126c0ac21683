// Plain stand-in for the QQ share SDK: an error answer.
package com.tencent.tauth;

public class UiError {
}
