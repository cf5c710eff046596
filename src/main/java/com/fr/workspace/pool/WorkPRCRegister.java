/*
 * Pairs a class, an object and a WorkRPCType so the three travel together as one registration
 * record. The two-argument wrap defaults the type to WorkRPCType.Simple, the three-argument wrap
 * lets the caller choose it, and every field is final once built.
 */
package com.fr.workspace.pool;

public class WorkPRCRegister<T> {

    private final Class<T> clazz;
    private final WorkRPCType type;
    private final T object;

    public static <T> WorkPRCRegister<T> wrap(Class<T> clazz, T object){
        return new WorkPRCRegister(clazz, WorkRPCType.Simple, object);
    }

    public static <T> WorkPRCRegister<T> wrap(WorkRPCType type, Class<T> clazz, T object){
        return new WorkPRCRegister(clazz, type, object);
    }

    private WorkPRCRegister(Class<T> clazz, WorkRPCType type, T object) {
        this.clazz = clazz;
        this.type = type;
        this.object = object;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public WorkRPCType getType() {
        return type;
    }

    public T getObject() {
        return object;
    }
}
