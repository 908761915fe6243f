// Stand-in for Mojang DataFixerUpper's Type (host): only a parameter type; the mod always passes null.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
