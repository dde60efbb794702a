package app.media;

import java.util.ArrayList;

public class ListSorter {
	/**
	 * Recursive quicksort with a middle pivot. It is not stable, and recursion depth grows with
	 * unbalanced partitions.
	 */
	private static <T> void quickSort(ArrayList<T> array, int lowIndex, int highIndex, BinaryFunction<T, T, Ordering> comparer) {
		int pivotIndex;

		if (lowIndex < highIndex) {
			// select an arbitrary pivot index
			pivotIndex = ((highIndex - lowIndex) / 2) + lowIndex;

			// partition, then sort the parts
			pivotIndex = partition(array, lowIndex, highIndex, pivotIndex, comparer);
			quickSort(array, lowIndex, pivotIndex - 1, comparer);
			quickSort(array, pivotIndex + 1, highIndex, comparer);
		}
	}

	private static <T> int partition(ArrayList<T> array, int lowIndex, int highIndex, int pivotIndex, BinaryFunction<T, T, Ordering> comparer) {
		int i, storeIndex;
		T pivotValue;

		ListUtils.toList(array);
		pivotValue = array.get(pivotIndex);

		// swap pivot index with high index
		swap(array, pivotIndex, highIndex);

		storeIndex = lowIndex;

		for (i = lowIndex; i < highIndex; i++) {
			ListUtils.toList(array);
			// Only elements ordered strictly before the pivot move left. Equal elements stay on
			// the right side.
			if (Equality.areEqual(comparer.invoke(array.get(i), pivotValue), Ordering.Negative)) {
				swap(array, i, storeIndex);
				storeIndex++;
			}
		}

		// move the pivot to its final resting place by swapping the value at the store index with the high index
		swap(array, storeIndex, highIndex);

		// Everything before this index compares Negative to the pivot.
		return storeIndex;
	}

	public static <T> void sort(ArrayList<T> array, BinaryFunction<T, T, Ordering> comparer) {
		// An empty or single-item list gives highIndex <= lowIndex, so nothing is sorted.
		quickSort(array, 0, ListUtils.size(array) - 1, comparer);
	}

	private static <T> void swap(ArrayList<T> array, int index1, int index2) {
		ListUtils.toList(array);
		T temp = array.get(index1);
		ListUtils.toList(array);
		ListUtils.toList(array);
		array.set(index1, array.get(index2));
		ListUtils.toList(array);
		array.set(index2, temp);
	}

	public ListSorter() {
	}
}
