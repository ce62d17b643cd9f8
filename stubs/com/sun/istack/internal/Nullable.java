// Stand-in for JDK 8's internal annotation, which Java 17 no longer ships (see README).
package com.sun.istack.internal;

public @interface Nullable {
}
