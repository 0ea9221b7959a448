/*
 * Stand-in for DataFixerUpper's DataResult (com.mojang.serialization): the outcome of encoding or
 * decoding, either a value or an error message.
 */
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
	/** Why a result failed. */
	public record Error(String message) {
	}

	private final R value;
	private final Error error;

	private DataResult(R value, Error error) {
		this.value = value;
		this.error = error;
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(value, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		return new DataResult<>(null, new Error(message.get()));
	}

	public boolean isSuccess() {
		return this.error == null;
	}

	public boolean isError() {
		return this.error != null;
	}

	public Optional<R> result() {
		return this.error == null ? Optional.ofNullable(this.value) : Optional.empty();
	}

	public Optional<Error> error() {
		return Optional.ofNullable(this.error);
	}

	/** The value, or an IllegalStateException carrying the error message. */
	public R getOrThrow() {
		if (this.error != null) {
			throw new IllegalStateException(this.error.message());
		}
		return this.value;
	}

	public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
		return this.error == null ? success(function.apply(this.value)) : new DataResult<>(null, this.error);
	}

	public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
		return this.error == null ? function.apply(this.value) : new DataResult<>(null, this.error);
	}

	/** The same result with its error message rewritten, as codecs do to say where it failed. */
	public DataResult<R> mapError(UnaryOperator<String> function) {
		return this.error == null ? this : new DataResult<>(null, new Error(function.apply(this.error.message())));
	}

	public <U> U mapOrElse(Function<? super R, ? extends U> onSuccess, Function<? super Error, ? extends U> onError) {
		return this.error == null ? onSuccess.apply(this.value) : onError.apply(this.error);
	}
}
