/*
 * Before addFlow stores a flow, any flow with the same id is removed from flowsByFlowId and from
 * the per-document map in flows keyed by its defining document id, when that map exists.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class FlowHandlerImplCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("addFlow").insertBefore(
        "{ java.util.Map jrFlows = (java.util.Map) this.flows.get($2.getDefiningDocumentId());"
        + "  if (jrFlows != null) jrFlows.remove($2.getId());"
        + "  this.flowsByFlowId.remove($2.getId()); }");
  }
}
