// Stand-in for Audience Network's Ad: there is no ad network here.
package com.facebook.ads;

public interface Ad {
}
