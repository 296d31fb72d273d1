/*
 * Rewrites the bytecode of a fixed set of game and loader classes as they are loaded, replacing
 * chosen instructions with calls into B3M_Core or with new constants. transform compares each
 * incoming class name with the target names and records a match in a static map, so each target is
 * rewritten at most once per JVM. It then passes the bytes to one transform* method, along with a
 * flag that picks between two spellings of member names. Each of those methods parses the class
 * into a tree, finds one method by name and descriptor, and locates instructions by fixed list
 * positions or by opcode patterns. It then splices new nodes in and always writes the class back
 * out, even when no anchor matched.
 */
package melbelor.B3M.core;

import java.util.Iterator;
import java.util.LinkedHashMap;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * All index arithmetic below works on instruction lists read with flags 0, where labels, line
 * numbers and frames are list entries whose getOpcode is -1. The counting loops use a 1-based
 * index, so a hit at index n means the node sits at get(n-1).
 */
public class B3M_Transformer implements IClassTransformer {
    private static Logger logger = LogManager.getLogger();
    /**
     * Keyed by dotted class name and checked only with containsKey, so presence alone marks a
     * target as done; being static, it is shared across every call on any instance.
     */
    private static final LinkedHashMap<String, Boolean> classesPatched = new LinkedHashMap<>();

    /**
     * With this false, transform returns every byte array untouched.
     */
    private static final boolean PATCHING = true;
    /**
     * These dotted names are compared with newName in transform, and each also serves as that
     * target's key in classesPatched.
     */
    private final String worldClientClass = "net.minecraft.client.multiplayer.WorldClient";
    private final String worldServerClass = "net.minecraft.world.WorldServer";
    private final String resourceLocationClass = "net.minecraft.util.ResourceLocation";
    private final String renderGlobalClass = "net.minecraft.client.renderer.RenderGlobal";
    private final String worldClass = "net.minecraft.world.World";
    private final String worldProviderClass = "net.minecraft.world.WorldProvider";
    private final String entityRendererClass = "net.minecraft.client.renderer.EntityRenderer";
    private final String guiScreenClass = "net.minecraft.client.gui.GuiScreen";
    private final String fileResourcePackClass = "net.minecraft.client.resources.FileResourcePack";
    private final String folderResourcePackClass = "net.minecraft.client.resources.FolderResourcePack";
    private final String fmlModContainerClass = "net.minecraftforge.fml.common.FMLModContainer";

    /**
     * The flag handed on is true exactly when name differs from newName, and the helpers then use
     * the func_-style member names. Targets are tested in order and only the first match runs. The
     * map entry is written before the helper is called, so a helper that throws is not retried for
     * that class.
     */
    public byte[] transform(String name, String newName, byte[] bytes) {

        if(PATCHING) {

            if (newName.equals(worldClientClass) && !classesPatched.containsKey(worldClientClass)) {
                classesPatched.put(worldClientClass, true);
                return transformWorldClient(bytes, !name.equals(newName));

            } else if (newName.equals(worldServerClass) && !classesPatched.containsKey(worldServerClass)) {
                classesPatched.put(worldServerClass, true);
                return transformWorldServer(bytes, !name.equals(newName));

            } else if (newName.equals(resourceLocationClass) && !classesPatched.containsKey(resourceLocationClass)) {
                classesPatched.put(resourceLocationClass, true);
                return transformResourceLocation(bytes, !name.equals(newName));

            } else if (newName.equals(renderGlobalClass) && !classesPatched.containsKey(renderGlobalClass)) {
                classesPatched.put(renderGlobalClass, true);
                return transformRenderGlobal(bytes, !name.equals(newName));

            } else if (newName.equals(worldClass) && !classesPatched.containsKey(worldClass)) {
                classesPatched.put(worldClass, true);
                return transformWorld(bytes, !name.equals(newName));

            } else if (newName.equals(worldProviderClass) && !classesPatched.containsKey(worldProviderClass)) {
                classesPatched.put(worldProviderClass, true);
                return transformWorldProvider(bytes, !name.equals(newName));

            } else if (newName.equals(entityRendererClass) && !classesPatched.containsKey(entityRendererClass)) {
                classesPatched.put(entityRendererClass, true);
                return transformEntityRenderer(bytes, !name.equals(newName));

            } else if (newName.equals(guiScreenClass) && !classesPatched.containsKey(guiScreenClass)) {
                classesPatched.put(guiScreenClass, true);
                return transformGuiScreen(bytes, !name.equals(newName));

            } else if (newName.equals(fileResourcePackClass) && !classesPatched.containsKey(fileResourcePackClass)) {
                classesPatched.put(fileResourcePackClass, true);
                return transformFileResourcePack(bytes, !name.equals(newName));

            } else if (newName.equals(folderResourcePackClass) && !classesPatched.containsKey(folderResourcePackClass)) {
                classesPatched.put(folderResourcePackClass, true);
                return transformFolderResourcePack(bytes, !name.equals(newName));

            } else if (newName.equals(fmlModContainerClass) && !classesPatched.containsKey(fmlModContainerClass)) {
                classesPatched.put(fmlModContainerClass, true);
                return transformFMLModContainer(bytes, !name.equals(newName));
            }

        }

        // Reached for non-target classes, for targets already in classesPatched, and for
        // everything when PATCHING is false.
        return bytes;
    }

    /**
     * Replaces a four-instruction run in the no-arg tick method with a call to
     * B3M_Core.tickC(this, worldTime), whose long result stands where that run's value was.
     */
    private byte[] transformWorldClient(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        // Flags 0 keep debug and frame nodes in the tree, so the fixed position 23 below counts
        // labels and line numbers as well as real instructions.
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;

        if (obfuscated) {
            methodName = "func_72835_b";
            methodDesc = "()V";
        } else {
            methodName = "tick";
            methodDesc = "()V";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                boolean found = false;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode)iter.next();
                    // A hit means the ALOAD is at list position 22; an ALOAD anywhere else, or any
                    // other opcode at 23, does not match.
                    if ((targetNode.getOpcode() == Opcodes.ALOAD) && (index == 23)) {
                        found = true;
                        break;
                    }
                }

                // Without that exact ALOAD the method is left as read; the break leaves the method
                // loop and the class is still re-serialized.
                if (!found) {
                    break;
                }

                // The five nodes push the core instance, this, and this.getWorldTime()
                // (func_72820_D when the flag is set), then call tickC, leaving one long on the
                // stack.
                InsnList toInject = new InsnList();
                if (obfuscated) {
                    toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                    toInject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    toInject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", "func_72820_D", "()J", false));
                    toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "tickC", "(Lnet/minecraft/client/multiplayer/WorldClient;J)J", false));
                } else {
                    toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                    toInject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    toInject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", "getWorldTime", "()J", false));
                    toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "tickC", "(Lnet/minecraft/client/multiplayer/WorldClient;J)J", false));
                }

                // Inserting five nodes before the ALOAD moves it from position 22 to 27, which is
                // index+4.
                m.instructions.insertBefore(targetNode, toInject);

                // Not needed
                m.instructions.remove(m.instructions.get(index+4));
                // With the removal just above, the four get(index+4) calls each take whatever has
                // slid into position 27. They remove the original ALOAD and the three nodes that
                // followed it, so the injected call fully replaces that run.
                m.instructions.remove(m.instructions.get(index+4));
                m.instructions.remove(m.instructions.get(index+4));
                m.instructions.remove(m.instructions.get(index+4));

                break;
            }
        }

        // COMPUTE_MAXS recomputes max stack and locals for the added calls; existing frame nodes
        // are written as they stand.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Patches the no-arg tick method twice. Near position 42 a time value is routed through
     * getDawnTime, and near position 152 a world time value is routed through tickS(this, long).
     * The second search runs on the list already edited by the first, so its 152 counts positions
     * after that edit, which removed six nodes and added two.
     */
    private byte[] transformWorldServer(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;

        if (obfuscated) {
            methodName = "func_72835_b";
            methodDesc = "()V";
        } else {
            methodName = "tick";
            methodDesc = "()V";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the ALOAD is at position 41; index stays 42 for every get below.
                    if ((targetNode.getOpcode() == Opcodes.ALOAD) && (index == 42)) {

                        InsnList toInject1 = new InsnList();
                        InsnList toInject2 = new InsnList();

                        if (obfuscated) {
                            toInject1.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject2.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getDawnTime", "(J)J", false));
                        } else {
                            toInject1.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject2.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getDawnTime", "(J)J", false));
                        }

                        // Erase the code that sets the time of day
                        m.instructions.remove(m.instructions.get(index+1));
                        // Trace with the ALOAD at 41: get(43) taken twice drops the nodes
                        // originally at 43 and 44. The list is then two shorter, so the four
                        // get(48) calls drop the nodes originally at 50 to 53.
                        m.instructions.remove(m.instructions.get(index+1));
                        m.instructions.remove(m.instructions.get(index+6));
                        m.instructions.remove(m.instructions.get(index+6));
                        m.instructions.remove(m.instructions.get(index+6));
                        m.instructions.remove(m.instructions.get(index+6));
                        // Inject time of day manager
                        m.instructions.insertBefore(targetNode, toInject1);
                        // toInject1 went in before the ALOAD, moving it to 42, so get(44) is now
                        // the node originally at 45. getDawnTime(long) goes before it and needs
                        // the ALOAD and the node originally at 42 to leave a long above the core
                        // instance.
                        m.instructions.insertBefore(m.instructions.get(index+2), toInject2);

                        // Stops the first scan; positions after this point are now four lower than
                        // in the class as read.
                        break;
                    }
                }

                // Restarts the count from the head of the edited list.
                iter = m.instructions.iterator();
                index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the ALOAD is at position 151 of the edited list.
                    if ((targetNode.getOpcode() == Opcodes.ALOAD) && (index == 152) ) {

                        InsnList toInject1 = new InsnList();
                        InsnList toInject2 = new InsnList();

                        if (obfuscated) {
                            toInject1.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject1.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            toInject2.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "tickS", "(Lnet/minecraft/world/WorldServer;J)J", false));
                        } else {
                            toInject1.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject1.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            toInject2.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "tickS", "(Lnet/minecraft/world/WorldServer;J)J", false));
                        }

                        // Erase the original world time value
                        m.instructions.remove(m.instructions.get(index+2));
                        // get(154) taken twice removes the second and third nodes after the ALOAD.
                        m.instructions.remove(m.instructions.get(index+2));

                        // get(152) is the node right after the ALOAD, so the core instance and
                        // this are pushed between the ALOAD and the nodes that follow it.
                        m.instructions.insertBefore(m.instructions.get(index), toInject1);
                        // After that two-node insertion, position 156 holds the node that followed
                        // the removed pair. tickS goes before it, taking this and a long from the
                        // stack and leaving its long result there.
                        m.instructions.insertBefore(m.instructions.get(index+4), toInject2);

                        break;
                    }
                }

                // Only the first method matching name and descriptor is examined; the class is
                // written back even if neither position matched.
                break;
            }
        }

        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Adds a branch to the constructor taking an int and a String array. When the String on top of
     * the stack before a certain GETSTATIC equals "B3M", the path through that GETSTATIC is
     * skipped. Both name branches match the same constructor descriptor.
     */
    private byte[] transformResourceLocation(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;

        if (obfuscated) {
            methodName = "<init>";
            methodDesc = "(I[Ljava/lang/String;)V";
        } else {
            methodName = "<init>";
            methodDesc = "(I[Ljava/lang/String;)V";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the GETSTATIC is at position 19.
                    if ((targetNode.getOpcode() == Opcodes.GETSTATIC) && (index == 20) ) {

                        InsnList toInject;

                        toInject = new InsnList();
                        LabelNode elseLabel = new LabelNode();
                        // Position 21 must hold a LabelNode, or the cast throws
                        // ClassCastException. It is taken before any insertion, so the reference
                        // still names the same label after nodes shift, and it becomes the point
                        // where both paths meet.
                        LabelNode afterLabel = (LabelNode) m.instructions.get(21);
                        // String.equals consumes the String already on top of the stack plus the
                        // constant. A true result jumps to elseLabel; otherwise args[0] is pushed
                        // (local 2 is the String array in this descriptor) and execution falls
                        // into the original GETSTATIC.
                        toInject.add(new LdcInsnNode("B3M"));
                        toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/String", "equals", "(Ljava/lang/Object;)Z", false));
                        toInject.add(new JumpInsnNode(Opcodes.IFNE, elseLabel));
                        toInject.add(new VarInsnNode(Opcodes.ALOAD, 2));
                        toInject.add(new InsnNode(Opcodes.ICONST_0));
                        toInject.add(new InsnNode(Opcodes.AALOAD));

                        // get(index-1) is the GETSTATIC itself, so the six nodes land directly in
                        // front of it.
                        m.instructions.insertBefore(m.instructions.get(index-1), toInject);

                        // The fall-through path ends by jumping to afterLabel, and elseLabel opens
                        // the matched path, which only pushes args[0].
                        toInject = new InsnList();
                        toInject.add(new JumpInsnNode(Opcodes.GOTO, afterLabel));
                        toInject.add(elseLabel);
                        // The frame at elseLabel declares the locals unchanged and one stack entry
                        // of type ResourceLocation.
                        toInject.add(new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {"net/minecraft/util/ResourceLocation"}));
                        toInject.add(new VarInsnNode(Opcodes.ALOAD, 2));
                        toInject.add(new InsnNode(Opcodes.ICONST_0));
                        toInject.add(new InsnNode(Opcodes.AALOAD));

                        // After the first six-node insertion the GETSTATIC sits at 25, and get(27)
                        // is afterLabel, the label originally at 21. The block goes right before
                        // it, so both paths reach afterLabel.
                        m.instructions.insertBefore(m.instructions.get(index+7), toInject);

                        break;
                    }
                }

                break;
            }
        }

        // COMPUTE_FRAMES has the writer compute frames itself, needed because the new jump and
        // label add a merge point to the method.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Finds anchors in the sky-rendering method by opcode patterns rather than fixed positions,
     * then in a second pass swaps the sun and moon size constants and texture arguments for
     * B3M_Core values. It also adds setSunDeclination and setSunRotation calls at the recorded
     * points. Nothing is changed unless all four pattern anchors are found.
     */
    private byte[] transformRenderGlobal(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;
        String glClass = "net/minecraft/client/renderer/GlStateManager";
        String glMethod;

        if (obfuscated) {
            methodName = "func_174976_a";

            methodDesc = "(FI)V";
            glMethod = "func_179114_b";
        } else {
            methodName = "renderSky";
            methodDesc = "(FI)V";
            glMethod = "rotate";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                // First pass snapshots each node's opcode by 0-based position, so pseudo-nodes
                // record -1 and never match any pattern.
                int[] values = new int[m.instructions.size()];
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    values[index-1] = targetNode.getOpcode();
                }

                // Anchors are stored as 1-based indices to match the counter in the second pass; 0
                // means not found.
                int sunDeclinationNode = 0, sunSizeNode = 0, sunTextureNode = 0, moonSizeNode = 0, moonTextureNode = 0, moonPositionNode = 0;
                for(int i=0; i<values.length; i++) {
                    // i+5 as a 1-based index is position i+4, the node right after the four pushed
                    // arguments. A later match of this pattern overwrites an earlier one until the
                    // scan stops.
                    if ((values[i] == Opcodes.LDC) && (values[i+1] == Opcodes.FCONST_0) && (values[i+2] == Opcodes.FCONST_1) && (values[i+3] == Opcodes.FCONST_0)) {
                        // Found GlStateManager.rotate(-90.0F, 0.0F, 1.0F, 0.0F);
                        sunDeclinationNode = i+5;
                    } else if ((values[i] == Opcodes.LDC) && (values[i+1] == Opcodes.FSTORE)) {
                        // Of the LDCs stored straight into a local, the first becomes the sun size
                        // and the second the moon size, and any further ones are ignored; i+1 is
                        // the 1-based index of the LDC itself.
                        if (sunSizeNode == 0) {
                            // Found the sun size constant
                            sunSizeNode = i+1;
                        } else if (moonSizeNode == 0) {
                            // Found the moon size constant
                            moonSizeNode = i+1;
                        }
                    } else if ((moonSizeNode > 0) && (values[i] == Opcodes.ALOAD) && (values[i + 1] == Opcodes.INVOKEVIRTUAL)) {
                        // First virtual call after the moon size constant
                        moonPositionNode = i+2;
                        // i+2 is the 1-based index of the INVOKEVIRTUAL; stopping here means
                        // nothing after it, including later declination patterns, is recorded.
                        break;
                    }
                }

                // The whole method is left untouched unless all four anchors are found.
                // sunTextureNode and moonTextureNode are the texture-binding positions, taken as
                // fixed offsets from the size constants.
                if ((sunDeclinationNode > 0) && (sunSizeNode > 0) && (moonSizeNode > 0) && (moonPositionNode > 0)) {
                    // The gap from each size constant to its texture arguments is 9 only when the
                    // flag is set and the Shaders class can be loaded, and 5 in every other case.
                    if ((obfuscated) && (hasShaders())) {
                        sunTextureNode = sunSizeNode + 9;
                        moonTextureNode = moonSizeNode + 9;
                    } else {
                        sunTextureNode = sunSizeNode + 5;
                        moonTextureNode = moonSizeNode + 5;
                    }
                } else {
                    // Any missing anchor leaves the method loop with the method unchanged; the
                    // class is still written back.
                    break;
                }

                // Second pass: index rises once per original node visited, removed ones included.
                // Nodes inserted before or after the current node are not reached by the iterator,
                // so index keeps matching the recorded anchors.
                iter = m.instructions.iterator();
                index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    if ((targetNode.getOpcode() == Opcodes.INVOKESTATIC) && (index == sunDeclinationNode)) {
                        // Set sun declination
                        InsnList toInject = new InsnList();
                        toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                        toInject.add(new VarInsnNode(Opcodes.FLOAD, 1));
                        toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunDeclination", "(F)V", false));
                        // insert places the new nodes after the call, so setSunDeclination
                        // receives local 1, the method's float parameter, once that call has run.
                        m.instructions.insert(targetNode, toInject);
                    } else if ((targetNode.getOpcode() == Opcodes.LDC) && (index == sunSizeNode)) {
                        // Erase the sun size constant
                        iter.remove();
                        // The LDC is gone; the iterator steps to the store that followed it, and
                        // index is bumped so it stays aligned.
                        targetNode = (AbstractInsnNode) iter.next();
                        index++;
                        // Set sun rotation and sun size
                        InsnList toInject = new InsnList();
                        // setSunRotation(local 1, 1) returns void and leaves the stack as it was,
                        // then the sunSize field is pushed, so the store keeps that value instead
                        // of the removed constant.
                        toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                        toInject.add(new VarInsnNode(Opcodes.FLOAD, 1));
                        toInject.add(new InsnNode(Opcodes.ICONST_1));
                        toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunRotation", "(FI)V", false));
                        toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                        toInject.add(new FieldInsnNode(Opcodes.GETFIELD, "melbelor/B3M/B3M_Core", "sunSize", "F"));
                        m.instructions.insertBefore(targetNode, toInject);
                    } else if (index == sunTextureNode) {
                        // Erase the original texture binding arguments
                        iter.remove();
                        // This branch has no opcode check. The node at sunTextureNode and the one
                        // after it are dropped, and the third node is kept as the consumer of the
                        // new arguments.
                        targetNode = (AbstractInsnNode) iter.next();
                        index++;
                        iter.remove();
                        targetNode = (AbstractInsnNode) iter.next();
                        index++;
                        // Set Sun Texture
                        InsnList toInject = new InsnList();
                        // GETFIELD needs a RenderGlobal reference already on the stack and
                        // replaces it with its TextureManager; getSunTexture then supplies the
                        // ResourceLocation for the kept node.
                        if (obfuscated) {
                            toInject.add(new FieldInsnNode(Opcodes.GETFIELD, "net/minecraft/client/renderer/RenderGlobal", "field_72770_i", "Lnet/minecraft/client/renderer/texture/TextureManager;"));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getSunTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
                        } else {
                            toInject.add(new FieldInsnNode(Opcodes.GETFIELD, "net/minecraft/client/renderer/RenderGlobal", "renderEngine", "Lnet/minecraft/client/renderer/texture/TextureManager;"));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getSunTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
                        }
                        m.instructions.insertBefore(targetNode, toInject);
                    } else if ((targetNode.getOpcode() == Opcodes.LDC) && (index == moonSizeNode)) {
                        // Erase the moon size constant
                        iter.remove();
                        // Same swap as the sun size but with no rotation call: the following node
                        // now receives the moonSize field.
                        targetNode = (AbstractInsnNode) iter.next();
                        index++;
                        // Set moon size
                        InsnList toInject = new InsnList();
                        toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                        toInject.add(new FieldInsnNode(Opcodes.GETFIELD, "melbelor/B3M/B3M_Core", "moonSize", "F"));
                        m.instructions.insertBefore(targetNode, toInject);

                    } else if (index == moonTextureNode) {
                        // Erase the original texture binding arguments
                        iter.remove();
                        // Same two-node drop as the sun texture, with getMoonTexture supplying the
                        // ResourceLocation.
                        targetNode = (AbstractInsnNode) iter.next();
                        index++;
                        iter.remove();
                        targetNode = (AbstractInsnNode) iter.next();
                        index++;
                        // Set Moon Texture
                        InsnList toInject = new InsnList();
                        if (obfuscated) {
                            toInject.add(new FieldInsnNode(Opcodes.GETFIELD, "net/minecraft/client/renderer/RenderGlobal", "field_72770_i", "Lnet/minecraft/client/renderer/texture/TextureManager;"));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getMoonTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
                        } else {
                            toInject.add(new FieldInsnNode(Opcodes.GETFIELD, "net/minecraft/client/renderer/RenderGlobal", "renderEngine", "Lnet/minecraft/client/renderer/texture/TextureManager;"));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getMoonTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
                        }
                        m.instructions.insertBefore(targetNode, toInject);
                    } else if ((targetNode.getOpcode() == Opcodes.INVOKEVIRTUAL) && (index == moonPositionNode)) {
                        // Set Moon Position
                        InsnList toInject = new InsnList();
                        // Added after the INVOKEVIRTUAL: setSunRotation with -1, where the sun
                        // path passed 1. The break ends the pass, so any anchor beyond this point
                        // is not applied.
                        toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                        toInject.add(new VarInsnNode(Opcodes.FLOAD, 1));
                        toInject.add(new InsnNode(Opcodes.ICONST_M1));
                        toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunRotation", "(FI)V", false));
                        m.instructions.insert(targetNode, toInject);
                        break;
                    }
                }

                break;
            }
        }

        // Only maxs are recomputed here; existing frame nodes are written as they stand.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Swaps one float constant in getSkyColorBody for 0.75f and replaces the start of the
     * celestial-angle method with a call to calculateCelestialAngle(worldTime, partialParam).
     */
    private byte[] transformWorld(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName1;
        String methodDesc1;
        String methodName2;
        String methodDesc2;

        // getSkyColorBody has the same name and descriptor in both branches; only the angle method
        // and the time getter change with the flag.
        if (obfuscated) {
            methodName1 = "getSkyColorBody";
            methodDesc1 = "(Lnet/minecraft/entity/Entity;F)Lnet/minecraft/util/math/Vec3d;";
            methodName2 = "func_72826_c";
            methodDesc2 = "(F)F";
        } else {
            methodName1 = "getSkyColorBody";
            methodDesc1 = "(Lnet/minecraft/entity/Entity;F)Lnet/minecraft/util/math/Vec3d;";
            methodName2 = "getCelestialAngle";
            methodDesc2 = "(F)F";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName1)) && (m.desc.equals(methodDesc1))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // LDC at position 14: 0.75f goes in front of it, pushing the original to 15,
                    // which is get(index), where it is removed, so the constant is swapped in
                    // place.
                    if ((targetNode.getOpcode() == Opcodes.LDC) && (index == 15)) {
                        InsnList toInject = new InsnList();
                        toInject.add(new LdcInsnNode(0.75f));
                        m.instructions.insertBefore(targetNode, toInject);
                        m.instructions.remove(m.instructions.get(index));

                        break;
                    }
                }

            } else if ((m.name.equals(methodName2)) && (m.desc.equals(methodDesc2))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the ALOAD is at position 2.
                    if ((targetNode.getOpcode() == Opcodes.ALOAD) && (index == 3)) {

                        InsnList toInject = new InsnList();
                        // Pushes the core instance, this world's time and local 1 (the float
                        // parameter), then calls calculateCelestialAngle, leaving one float.
                        if (obfuscated) {
                            toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/world/World", "func_72820_D", "()J", false));
                            toInject.add(new VarInsnNode(Opcodes.FLOAD, 1));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "calculateCelestialAngle", "(JF)F", false));

                        } else {
                            toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                            toInject.add(new VarInsnNode(Opcodes.ALOAD, 0));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/world/World", "getWorldTime", "()J", false));
                            toInject.add(new VarInsnNode(Opcodes.FLOAD, 1));
                            toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "calculateCelestialAngle", "(JF)F", false));
                        }

                        // The five new nodes move the ALOAD from position 2 to 7, which is
                        // index+4.
                        m.instructions.insertBefore(targetNode, toInject);

                        // Not needed
                        m.instructions.remove(m.instructions.get(index+4));
                        // The six removals at index+4 drop the ALOAD and the five nodes after it
                        // (originally positions 2 to 7), so the computed float stands in for what
                        // they produced.
                        m.instructions.remove(m.instructions.get(index+4));
                        m.instructions.remove(m.instructions.get(index+4));
                        m.instructions.remove(m.instructions.get(index+4));
                        m.instructions.remove(m.instructions.get(index+4));
                        m.instructions.remove(m.instructions.get(index+4));

                        break;
                    }
                }

                // Only this branch breaks out of the method loop. getSkyColorBody is therefore
                // patched only if it comes before the angle method in the class's method list.
                break;
            }
        }


        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Swaps one float constant in the fog-colour method for 0.75f, with the same
     * insert-then-remove step used for getSkyColorBody.
     */
    private byte[] transformWorldProvider(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;

        if (obfuscated) {
            methodName = "func_76562_b";
            methodDesc = "(FF)Lnet/minecraft/util/math/Vec3d;";
        } else {
            methodName = "getFogColor";
            methodDesc = "(FF)Lnet/minecraft/util/math/Vec3d;";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the LDC is at position 8; the new constant takes that slot and
                    // the original, moved to 9, is removed by get(index).
                    if ((targetNode.getOpcode() == Opcodes.LDC) && (index == 9)) {

                        InsnList toInject = new InsnList();
                        toInject.add(new LdcInsnNode(0.75f));
                        m.instructions.insertBefore(targetNode, toInject);
                        m.instructions.remove(m.instructions.get(index));

                        break;
                    }
                }

                break;
            }
        }

        // COMPUTE_FRAMES makes the writer rebuild frames rather than keep the ones read in.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Replaces a seven-instruction run around the first I2F in the no-arg renderer update method
     * with the constant 1.0f.
     */
    private byte[] transformEntityRenderer(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;

        if (obfuscated) {
            methodName = "func_78464_a";
            methodDesc = "()V";
        } else {
            methodName = "updateRenderer";
            methodDesc = "()V";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                boolean found = false;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // No position check here; the first I2F in the list wins, and index is its
                    // 1-based position.
                    if (targetNode.getOpcode() == Opcodes.I2F) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    break;
                }

                InsnList toInject = new InsnList();
                toInject.add(new InsnNode(Opcodes.FCONST_1));
                // Trace with the I2F at position 10 (index 11): FCONST_1 goes before position 6,
                // and the seven get(7) removals drop original positions 6 to 12, from four nodes
                // before the I2F to two after it.
                m.instructions.insertBefore(m.instructions.get(index-5), toInject);
                m.instructions.remove(m.instructions.get(index-4));
                m.instructions.remove(m.instructions.get(index-4));
                m.instructions.remove(m.instructions.get(index-4));
                m.instructions.remove(m.instructions.get(index-4));
                m.instructions.remove(m.instructions.get(index-4));
                m.instructions.remove(m.instructions.get(index-4));
                m.instructions.remove(m.instructions.get(index-4));

                break;
            }
        }

        // Frames are recomputed for the shortened method.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Makes the pause check return B3M_Core.doesGuiPauseGame() in place of the value its body
     * pushed.
     */
    private byte[] transformGuiScreen(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;

        if (obfuscated) {
            methodName = "func_73868_f";
            methodDesc = "()Z";
        } else {
            methodName = "doesGuiPauseGame";
            methodDesc = "()Z";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the IRETURN is at position 3.
                    if ((targetNode.getOpcode() == Opcodes.IRETURN) && (index == 4)) {

                        InsnList toInject = new InsnList();
                        toInject.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                        toInject.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "doesGuiPauseGame", "()Z", false));
                        // The two calls go in at positions 3 and 4, so get(2) is still the node
                        // just before them, the one that supplied the return value, and it is
                        // removed.
                        m.instructions.insertBefore(targetNode, toInject);
                        m.instructions.remove(m.instructions.get(2));

                        break;
                    }
                }

                break;
            }
        }

        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * In the resource-domain listing, swaps one virtual call for String.trim and drops the node
     * just before it.
     */
    private byte[] transformFileResourcePack(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;

        if (obfuscated) {
            methodName = "func_110587_b";
            methodDesc = "()Ljava/util/Set;";
        } else {
            methodName = "getResourceDomains";
            methodDesc = "()Ljava/util/Set;";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the INVOKEVIRTUAL is at position 74.
                    if ((targetNode.getOpcode() == Opcodes.INVOKEVIRTUAL) && (index == 75)) {
                        // set replaces the node in place without shifting positions, so get(73) is
                        // the node directly before it. trim then needs a String beneath that node
                        // on the stack.
                        m.instructions.set(targetNode, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/String", "trim", "()Ljava/lang/String;", false));
                        m.instructions.remove(m.instructions.get(index-2));
                        break;
                    }
                }

                break;
            }
        }

        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Same edit as the file-based pack, at a different fixed position.
     */
    private byte[] transformFolderResourcePack(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;

        if (obfuscated) {
            methodName = "func_110587_b";
            methodDesc = "()Ljava/util/Set;";
        } else {
            methodName = "getResourceDomains";
            methodDesc = "()Ljava/util/Set;";
        }

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the INVOKEVIRTUAL is at position 49; get(48) after the in-place
                    // set is the node right before it.
                    if ((targetNode.getOpcode() == Opcodes.INVOKEVIRTUAL) && (index == 50)) {
                        m.instructions.set(targetNode, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "java/lang/String", "trim", "()Ljava/lang/String;", false));
                        m.instructions.remove(m.instructions.get(index-2));
                        break;
                    }
                }

                break;
            }
        }

        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Removes two instructions from the mod-id check; the method name is the same for both flag
     * values, so the flag is not read here.
     */
    private byte[] transformFMLModContainer(byte[] bytes, boolean obfuscated) {
        ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodName;
        String methodDesc;
        methodName = "sanityCheckModId";
        methodDesc = "()V";

        Iterator<MethodNode> methods = classNode.methods.iterator();

        while (methods.hasNext()) {
            MethodNode m = methods.next();
            if ((m.name.equals(methodName)) && (m.desc.equals(methodDesc))) {
                AbstractInsnNode targetNode = null;
                Iterator iter = m.instructions.iterator();

                int index = 0;
                while (iter.hasNext()) {
                    index++;
                    targetNode = (AbstractInsnNode) iter.next();
                    // A hit means the GETSTATIC is at position 46; get(46) taken twice removes it
                    // and the node that followed it.
                    if ((targetNode.getOpcode() == Opcodes.GETSTATIC) && (index == 47)) {
                        m.instructions.remove(m.instructions.get(index-1));
                        m.instructions.remove(m.instructions.get(index-1));
                        break;
                    }
                }

                break;
            }
        }

        // Frames are recomputed for the shortened method.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        classNode.accept(writer);
        return writer.toByteArray();
    }

    /**
     * Class.forName with just a name also initializes the class when found, so this lookup runs
     * that class's static initializer the first time it succeeds.
     */
    private boolean hasShaders() {
        try {
            Class.forName("shadersmod.client.Shaders");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
