package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle

/**
 * Возвращает [FileHandle] относительно папки с ассетами (`assets`).
 */
fun String.toInternalFile() : FileHandle {

  // Internal files are read-only on Android.
  val files = Gdx.files

  return files.internal(this)

}

/**
 * Возвращает имя файла без пути и расширения.
 */
fun String.fileBasename() : String {

  // Drops only the last extension: "sprites/ship.v2.png" becomes "ship.v2". Both / and \ count as
  // separators.
  return this.split("/", "\\").last().substringBeforeLast('.')

}

/**
 * Собирает все файлы (каталоги не принимаются) из
 * файлов и поддиректорий.
 */
fun FileHandle.gatherFiles(predicate: (FileHandle) -> Boolean = { true }) : List<FileHandle> {

  // An empty directory gives an empty list.
  return list().fold(mutableListOf<FileHandle>()) { list, file ->
    list.addAll(if (!file.isDirectory) listOf(file) else file.gatherFiles(predicate))
    list
  }.filter { predicate(it) }

}

/**
 * Возвращает [FileHandle] относительно локального
 * хранилища приложения.
 */
fun String.toLocalFile() : FileHandle {
  return Gdx.files.local(this)
}
