// Stand-in for XBanner 1.3.x (see com.stx.xhb.xbanner.XBanner): how pages move; Default slides them.
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default
}
