/*
 * When POSTCONSTRUCT_ENABLED is set, processEvent gets appended code that, during a configuration
 * reload, creates each eager bean named by the enclosing instance's BeanManager using the current
 * FacesContext. The flag is read when the class is processed, so a later change does not affect
 * it.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;
import org.zeroturnaround.jrebel.mojarra.MojarraPlugin;

/** With POSTCONSTRUCT_ENABLED, a reload builds eager beans again. */
public class PostConstructApplicationListenerCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    if (!MojarraPlugin.POSTCONSTRUCT_ENABLED) {
      return;
    }
    // this$0 is the enclosing instance, so this class must be an inner class of one that provides
    // getBeanManager.
    ctClass.getDeclaredMethod("processEvent").insertAfter(
        "{ if (FacesConfigReloader.isReloading()) {"
        + "    com.sun.faces.mgbean.BeanManager jrBeans = this$0.getBeanManager();"
        + "    java.util.Iterator jrIt = jrBeans.getEagerBeanNames().iterator();"
        + "    while (jrIt.hasNext()) jrBeans.create((String) jrIt.next(), javax.faces.context.FacesContext.getCurrentInstance());"
        + "} }");
  }
}
