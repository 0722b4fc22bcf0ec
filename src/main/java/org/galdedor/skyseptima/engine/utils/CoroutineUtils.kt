package org.galdedor.skyseptima.engine.utils

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * Создает [CompletableJob], который сразу завершается и имитирует успешное выполнение.
 */
fun completeJob() : CompletableJob {

  // The job is already complete when returned, so join() on it returns at once.
  return Job().apply {

    complete()

  }

}
