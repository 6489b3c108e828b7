/*
 * findFlowDefiners returns at once when its argument's producer is already in flowProducers;
 * otherwise the original body runs.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class FlowDiscoveryCDIExtensionCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("findFlowDefiners").insertBefore("if (this.flowProducers.contains($1.getProducer())) return;");
  }
}
