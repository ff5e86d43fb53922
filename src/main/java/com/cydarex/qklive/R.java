package com.cydarex.qklive;

public final class R {
}
