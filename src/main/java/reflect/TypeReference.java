package reflect;

import typeutil.Preconditions;
import typeutil.TypeUtils;
import strings.StringDecoder;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Captures a generic type {@code T}.
 *
 */
public class TypeReference<T> {
	/**
	 * Resolves the type argument that a subclass passes to this type reference.
	 */
	static Type resolveSuperType(Class<?> cls) {
		Type superclass = cls.getGenericSuperclass();

		if (superclass instanceof Class) {
			// The subclass did not supply a type argument.
			throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
		}

		return TypeUtils.canonicalize(
				((ParameterizedType) superclass).getActualTypeArguments()[0]);
	}

	final Class<? super T> rawClass;
	final Type rawType;
	final int hashCode;

	/**
	* Constructor for anonymous subclass.
	*/
	protected TypeReference() {
		this.rawType = resolveSuperType(getClass());
		this.rawClass = (Class<? super T>) TypeUtils.toRawClass(this.rawType);
		this.hashCode = this.rawType.hashCode();
	}

	/**
	* Constructor for known type.
	*/
	TypeReference(Type rawType) {
		this.rawType = TypeUtils.canonicalize(Preconditions.checkNotNull(rawType));
		this.rawClass = (Class<? super T>) TypeUtils.toRawClass(this.rawType);
		this.hashCode = this.rawType.hashCode();
	}


	/**
	* Returns the raw class of the captured type.
	*/
	public final Class<? super T> getRawClass() {
		return rawClass;
	}

	public final Type getRawType() {
		return rawType;
	}


	/**
	* Returns {@code true} if {@code this} is assignable from the type
	* represented by {@code from}.
	*
 * @param from the Class to check against this type
	*/
	@Deprecated public boolean isAssignableFrom(Class<?> from) {
		return isAssignableFromType(from);
	}

	/**
	* Returns {@code true} if {@code this} is assignable from the type.
	*
 * @param from the Type to check against this type
	*/
	@Deprecated public boolean isAssignableFromType(Type from) {
		if (from == null) return false;
		if (rawType.equals(from)) return true;

		if (rawType instanceof Class<?>) {
			return rawClass.isAssignableFrom(TypeUtils.toRawClass(from));
		} else if (rawType instanceof ParameterizedType) {
			return isParameterizedAssignable(from, (ParameterizedType) rawType, new HashMap<String, Type>());
		} else if (rawType instanceof GenericArrayType) {
			return rawClass.isAssignableFrom(TypeUtils.toRawClass(from))
					&& isArrayAssignable(from, (GenericArrayType) rawType);
		} else {
			throw newAssertionError(
					rawType, Class.class, ParameterizedType.class, GenericArrayType.class);
		}
	}

	/**
	* Returns {@code true} if {@code this} is assignable from the specified
	* {@code TypeReference}, compared through its {@link #getRawType()}.
	*
 * @param from the TypeReference to check against this type
	*/
	@Deprecated public boolean isAssignableFromReference(TypeReference<?> from) {
		return isAssignableFromType(from.getRawType());
	}

	/**
	* Check if a generic array type is assignable from a type.
	*/
	private static boolean isArrayAssignable(Type type, GenericArrayType arrayType) {
		Type componentType = arrayType.getGenericComponentType();
		if (componentType instanceof ParameterizedType) {
			Type componentTypeInType;
			if (type instanceof GenericArrayType) {
				componentTypeInType = ((GenericArrayType) type).getGenericComponentType();
			} else if (type instanceof Class) {
				// Unwrap nested array classes down to their component class
				Class<?> componentClass = (Class) type;
				while (componentClass.isArray()) {
					componentClass = componentClass.getComponentType();
				}
				componentTypeInType = componentClass;
			} else {
				componentTypeInType = type;
			}
			return isParameterizedAssignable(
					componentTypeInType, (ParameterizedType) componentType, new HashMap<String, Type>());
		}
		return true;
	}

	/**
	* Check whether the from type and to parameterized type are assignable.
	*/
	private static boolean isParameterizedAssignable(Type fromType, ParameterizedType toType,
													 Map<String, Type> typeVars) {
		if (fromType == null) return false;
		if (toType.equals(fromType)) return true;

		final Class<?> fromClass = TypeUtils.toRawClass(fromType);

		ParameterizedType fromTypeAsSuper = null;
		if (fromType instanceof ParameterizedType) fromTypeAsSuper = (ParameterizedType) fromType;

		if (fromTypeAsSuper != null) {
			Type[] fromArgs = fromTypeAsSuper.getActualTypeArguments();
			TypeVariable<?>[] typeParameters = fromClass.getTypeParameters();

			// Collect the type arguments of fromTypeAsSuper into typeVars.
			for (int typeVarIt = 0; typeVarIt < fromArgs.length; ++typeVarIt) {
				Type arg = fromArgs[typeVarIt];
				TypeVariable<?> typeParam = typeParameters[typeVarIt];

				// Walk over any resolved type variables to find the value.
				while (arg instanceof TypeVariable) {
					arg = typeVars.get(((TypeVariable<?>) arg).getName());
				}
				typeVars.put(typeParam.getName(), arg);
			}

			if (typeArgsMatch(fromTypeAsSuper, toType, typeVars)) {
				return true;
			}
		}

		// Search the interfaces and then the superclass.
		for (Type anyInterface : fromClass.getGenericInterfaces()) {
			if (isParameterizedAssignable(anyInterface, toType, new HashMap<String, Type>(typeVars))) {
				return true;
			}
		}
		return isParameterizedAssignable(fromClass.getGenericSuperclass(), toType,
				new HashMap<String, Type>(typeVars));
	}

	/**
	* Check that both types share a raw type and that each type argument matches,
	* directly or through the type variable mapping typeVars.
	*/
	private static boolean typeArgsMatch(
			ParameterizedType fromType, ParameterizedType toType,
			Map<String, Type> typeVars) {
		if (!fromType.getRawType().equals(toType.getRawType())) return false;

		Type[] fromArgs = fromType.getActualTypeArguments();
		Type[] toArgs = toType.getActualTypeArguments();
		for (int i = 0; i < fromArgs.length; i++) {
			if (!typeMatches(fromArgs[i], toArgs[i], typeVars)) return false;
		}
		return true;
	}

	private static AssertionError newAssertionError(Type type, Class<?>... classes) {
		StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, ""));
		for (Class<?> clazz : classes) {
			sb.append(clazz.getName()).append(StringDecoder.decode(new byte[]{}, ""));
		}
		sb.append(StringDecoder.decode(new byte[]{}, "")).append(type.getClass().getName())
				.append(StringDecoder.decode(new byte[]{}, "")).append(type.toString()).append('.');
		return new AssertionError(sb.toString());
	}

	private static boolean typeMatches(
			Type from, Type to, Map<String, Type> typeMap) {
		return to.equals(from)
				|| (from instanceof TypeVariable
				&& to.equals(typeMap.get(((TypeVariable<?>) from).getName())));
	}

	@Override
	public final int hashCode() {
		return hashCode;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof TypeReference<?>) {
			TypeReference<?> p = (TypeReference<?>) o;
			return TypeUtils.equalTypes(rawType, p.rawType);
		}
		return false;
	}


	@Override
	public final String toString() {
		return TypeUtils.typeToString(rawType);
	}


	/**
	* generate TypeReference from type.
	*
 * @param type the type to create
 * @return TypeReference with an unknown type parameter
	*/
	public static TypeReference<?> fromType(Type type) {
		return new TypeReference<Object>(type);
	}

	/**
	 * generate TypeReference from class
	 *
 * @param rawClass the class to create
 * @param <T> the class type
 * @return TypeReference<T>
	 */
	public static <T> TypeReference<T> fromClass(Class<T> rawClass) {
		return new TypeReference<T>(rawClass);
	}

	/**
	 * generate TypeReference from a raw type and its type arguments.
 *
	 * @param rawType raw type, like List.class
 * @param typeArgs type arguments, like String.class
 * @return TypeReference
	 */
	public static TypeReference<?> fromRawAndArgs(Type rawType, Type... typeArgs) {
		return new TypeReference<Object>(TypeUtils.newParameterizedType(null, rawType, typeArgs));
	}

	/**
	 * generate TypeReference from the type that canonicalOf derives from the given type
 * @param type type
 * @return TypeReference
	 *
	*/
	public static TypeReference<?> fromCanonical(Type type) {
		return new TypeReference<Object>(TypeUtils.canonicalOf(type));
	}
}
