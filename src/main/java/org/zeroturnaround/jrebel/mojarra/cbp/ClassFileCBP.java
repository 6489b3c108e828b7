/*
 * Before containsAnnotation runs on this nested class, a new ConstantPoolInfo of the enclosing
 * class is installed through setConstantPoolInfo.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Each class file is read with a fresh constant pool reader. */
public class ClassFileCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // The enclosing name is everything before the last '$': a.Outer$ClassFile gives a.Outer. A
    // name without '$' makes substring throw.
    String outer = ctClass.getName().substring(0, ctClass.getName().lastIndexOf('$'));
    ctClass.getDeclaredMethod("containsAnnotation").insertBefore(
        "setConstantPoolInfo(new " + outer + "$ConstantPoolInfo());");
  }
}
