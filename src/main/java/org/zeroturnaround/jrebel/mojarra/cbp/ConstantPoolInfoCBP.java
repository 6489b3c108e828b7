/*
 * Prepends to containsAnnotation a fill of the instance's bytes array with zeros. The array is
 * reused, not replaced, and a null array is left alone.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** The constant pool reader starts each class with an empty buffer. */
public class ConstantPoolInfoCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    ctClass.getDeclaredMethod("containsAnnotation").insertBefore(
        "if (this.bytes != null) java.util.Arrays.fill(this.bytes, (byte) 0);");
  }
}
