/*
 * Before build runs, the class named by beanInfo is loaded again through Util.loadClass and
 * swapped into beanClass when it is a different Class object.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** A builder uses the bean class's current version. */
public class BeanBuilderCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // Nothing happens until beanClass has been set, and any Throwable from loading is swallowed,
    // so build goes on with the existing class.
    ctClass.getDeclaredMethod("build").insertBefore(
        "{ if (this.beanClass != null) {"
        + "    try {"
        + "      Class jrClass = com.sun.faces.util.Util.loadClass(this.beanInfo.getClassName(), this);"
        + "      if (jrClass != this.beanClass) this.beanClass = jrClass;"
        + "    } catch (Throwable jrE) { }"
        + "} }");
  }
}
