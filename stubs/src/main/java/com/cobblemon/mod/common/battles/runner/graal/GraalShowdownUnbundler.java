// Stand-in for Cobblemon's GraalShowdownUnbundler: there is no Showdown simulator to unpack here.
package com.cobblemon.mod.common.battles.runner.graal;

public class GraalShowdownUnbundler {
    public void attemptUnbundle() {}
}
