/*
 * Adds a static ByteArrayGuard, jrGuard, shared by all instances; after init the first non-null
 * guard is kept there, and later instances take it in place of their own.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** View state written before a reload restores after it. */
public class ClientSideStateHelperCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // An existing jrGuard field shows that the class was already processed, so the field and code
    // are not added twice.
    try {
      ctClass.getDeclaredField("jrGuard");
      return;
    } catch (Exception e) {
    }
    ctClass.addField(CtField.make("private static com.sun.faces.renderkit.ByteArrayGuard jrGuard;", ctClass));
    ctClass.getDeclaredMethod("init").insertAfter(
        "{ if (this.guard != null) { if (jrGuard == null) jrGuard = this.guard; else this.guard = jrGuard; } }");
  }
}
