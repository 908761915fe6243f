// Stand-in for Mojang brigadier's Message (host): something with plain text.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
