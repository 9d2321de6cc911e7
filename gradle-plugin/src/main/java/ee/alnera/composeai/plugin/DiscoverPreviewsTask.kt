/*
 * Reads compiled bytecode with ASM into small ScannedClass, ScannedMethod and Ann records, then
 * turns each method's preview annotations into PreviewInfo entries. The class directories supply
 * the methods that can become previews. The project jars are scanned only for annotation classes,
 * which together with the module's own annotation classes form the multi-preview map that expand
 * walks recursively. info builds each entry as a JsonObject and decodes it through PreviewInfo's
 * serializer, so its keys and value shapes must fit that class. Source file paths are resolved
 * against a lazily built list of the source files.
 */
package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.PreviewInfo
import ee.alnera.composeai.discovery.PreviewManifest
import java.io.File
import java.io.InputStream
import java.util.zip.ZipFile
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray
import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction
import org.objectweb.asm.AnnotationVisitor
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.Label
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.Type

/**
 * `composePreviewDiscover`: reads the compiled classes (class directories, and the jars of project
 * dependencies for the multi-preview annotations they declare) and writes [previewsJson], one
 * entry per `@Preview` on a function, directly or through a multi-preview annotation class, with
 * the annotation's parameters and any `@PreviewParameter`. A preview's `sourceFile` is its file
 * among [sourceFiles], relative to [projectDirectory], when found there.
 */
abstract class DiscoverPreviewsTask : DefaultTask() {
  @get:InputFiles abstract val classDirs: ConfigurableFileCollection
  /**
   * These are path strings; any entry that is not an existing file is skipped.
   */
  @get:Input abstract val projectClassJars: ListProperty<String>
  /**
   * Used only to resolve each preview's sourceFile.
   */
  @get:InputFiles abstract val sourceFiles: ConfigurableFileCollection
  @get:Input abstract val projectDirectory: Property<String>
  @get:Input abstract val moduleName: Property<String>
  @get:Input abstract val variantName: Property<String>
  @get:OutputFile abstract val previewsJson: RegularFileProperty

  @TaskAction
  fun discover() {
    val classes = mutableListOf<ScannedClass>()
    // Every .class file under the class directories is scanned; only methods found here can
    // produce previews.
    classDirs.asFileTree.matching { it.include("**/*.class") }.files.forEach { f -> f.inputStream().use { classes += scan(it) } }
    val annotations = mutableListOf<ScannedClass>()
    // Classes from jars feed only the annotation map below. Each ZipFile is closed by use once its
    // entries are read.
    projectClassJars.get().map(::File).filter { it.isFile }.forEach { jar ->
      ZipFile(jar).use { zip ->
        zip.entries().asSequence().filter { it.name.endsWith(".class") }
          .forEach { e -> zip.getInputStream(e).use { annotations += scan(it) } }
      }
    }
    // Annotation classes carrying @Preview are multi-previews; they may nest.
    val multi = (annotations + classes).filter { it.isAnnotation }.associate { it.name to it.annotations }
    // A Preview yields its own values, and a Preview.Container yields the values of each nested
    // Preview. Any other annotation is looked up as a multi-preview class and expanded
    // recursively. seen holds the descriptors on the current path, so a cycle stops instead of
    // recursing forever. An annotation that is not in the map yields nothing.
    fun expand(a: Ann, seen: Set<String> = emptySet()): List<Map<String, Any?>> = when {
      a.desc == PREVIEW -> listOf(a.values)
      // The container's "value" entry is the array of nested annotations, which Collector stores
      // as a list of Ann.
      a.desc == PREVIEW_CONTAINER -> (a.values["value"] as? List<*>).orEmpty().map { (it as Ann).values }
      else -> multi[Type.getType(a.desc).className]?.takeIf { a.desc !in seen }
        ?.flatMap { expand(it, seen + a.desc) }.orEmpty()
    }
    // The index is passed only when a method has more than one preview, so a lone preview gets no
    // numeric suffix.
    val previews = classes.flatMap { c ->
      c.methods.flatMap { m ->
        val found = m.annotations.flatMap { expand(it) }
        // Example: a method carrying a multi-preview annotation with three unnamed Previews
        // produces the ids "<class>.<method>_0", "_1" and "_2".
        found.mapIndexed { i, values -> info(c, m, values, if (found.size > 1) i else null) }
      }
    }
    val manifest = PreviewManifest(moduleName.get(), variantName.get(), previews)
    val out = previewsJson.get().asFile
    out.parentFile.mkdirs()
    out.writeText(previewManifestJson.encodeToString(PreviewManifest.serializer(), manifest))
    // Logs the total count after the write, so the number matches the file.
    logger.lifecycle("composePreviewDiscover: ${previews.size} preview(s) -> $out")
  }

  /**
   * Builds one entry. A non-empty name wins over the index for the suffix; for example, name "Dark
   * mode" gives "<class>.<method>_Dark_mode".
   */
  private fun info(c: ScannedClass, m: ScannedMethod, values: Map<String, Any?>, index: Int?): PreviewInfo {
    val name = values["name"] as? String
    val suffix = when {
      // Every character outside letters, digits, '.', '_' and '-' becomes '_'.
      !name.isNullOrEmpty() -> "_" + name.replace(Regex("[^A-Za-z0-9._-]"), "_")
      index != null -> "_$index"
      else -> ""
    }
    val id = "${c.name}.${m.name}$suffix"
    // Every annotation value except "value" is converted with json. The PreviewParameter provider
    // and limit are appended, and on a key clash they override the annotation's value because they
    // come last in the plus.
    val params = values.filterKeys { it != "value" }.mapValues { json(it.value) } +
      listOfNotNull(
        m.parameterProvider?.let { "previewParameterProviderClassName" to JsonPrimitive(it) },
        m.parameterLimit?.let { "previewParameterLimit" to JsonPrimitive(it) },
      )
    // The package path is joined with the source file name. For class com.x.FooKt with source
    // Foo.kt this gives "com/x/Foo.kt". A class with no package gives "/Foo.kt"; when that is not
    // found it is returned as is, and removePrefix strips the leading slash.
    val entry = JsonObject(
      mapOf(
        "id" to JsonPrimitive(id),
        "functionName" to JsonPrimitive(m.name),
        "className" to JsonPrimitive(c.name),
        "sourceFile" to JsonPrimitive(c.sourceFile?.let { sourcePath(c.name.substringBeforeLast('.', "").replace('.', '/') + "/" + it) }?.removePrefix("/")),
        "bodyLine" to JsonPrimitive(m.firstLine),
        "params" to JsonObject(params),
        "captures" to JsonArray(listOf(JsonObject(mapOf("renderOutput" to JsonPrimitive("renders/$id.png"))))),
      )
    )
    // Decoding through the shared Json checks the entry against PreviewInfo; ignoreUnknownKeys
    // lets that class omit keys built here.
    return previewManifestJson.decodeFromJsonElement(PreviewInfo.serializer(), entry)
  }

  /**
   * Built once per task instance on first use, with forward slashes so endsWith works on any OS.
   */
  private val sources by lazy { sourceFiles.files.map { it.invariantSeparatorsPath } }

  /** The source file at [path] (package folders and file name), relative to the project, else [path]. */
  private fun sourcePath(path: String): String {
    // An exact package-path suffix is tried first, then the file name alone. With zero or several
    // matches, singleOrNull is null and the unresolved path is returned.
    val found = sources.filter { it.endsWith("/$path") }.ifEmpty { sources.filter { it.endsWith("/" + path.substringAfterLast('/')) } }
    return found.singleOrNull()?.let { File(it).relativeTo(File(projectDirectory.get())).invariantSeparatorsPath } ?: path
  }

  /**
   * Numbers and booleans keep their JSON type, and lists convert element by element. Strings, enum
   * names, class names and nested Ann objects go through toString, and null becomes JsonNull.
   */
  private fun json(v: Any?): JsonElement = when (v) {
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is List<*> -> JsonArray(v.map(::json))
    else -> JsonPrimitive(v?.toString())
  }

  /**
   * An annotation's JVM descriptor and its named values, which Collector fills in.
   */
  private class Ann(val desc: String, val values: MutableMap<String, Any?> = mutableMapOf())

  private class ScannedMethod(val name: String) {
    val annotations = mutableListOf<Ann>()
    var parameterProvider: String? = null
    var parameterLimit: Int? = null
    /**
     * The first line number ASM reports in the method's code; it stays null when the class has no
     * line debug info.
     */
    var firstLine: Int? = null
  }

  private class ScannedClass(val name: String, val isAnnotation: Boolean) {
    var sourceFile: String? = null
    val annotations = mutableListOf<Ann>()
    val methods = mutableListOf<ScannedMethod>()
  }

  /** Collects an annotation's values; nested annotations become [Ann], arrays lists, classes names. */
  private class Collector(val put: (String?, Any?) -> Unit) : AnnotationVisitor(Opcodes.ASM9) {
    /**
     * Class literals arrive as ASM Type objects and are stored as dotted class names.
     */
    override fun visit(name: String?, value: Any?) = put(name, if (value is Type) value.className else value)
    /**
     * Enum values keep only the constant name, not the enum type.
     */
    override fun visitEnum(name: String?, descriptor: String, value: String) = put(name, value)
    /**
     * A nested annotation is stored as an Ann under its name, and its members are filled into that
     * Ann by the returned Collector.
     */
    override fun visitAnnotation(name: String?, descriptor: String): AnnotationVisitor =
      Ann(descriptor).also { put(name, it) }.let { a -> Collector { k, v -> a.values[k!!] = v } }
    /**
     * The empty list is stored first and then filled in visit order; array elements arrive with
     * null names, which the lambda ignores.
     */
    override fun visitArray(name: String?): AnnotationVisitor {
      val list = mutableListOf<Any?>()
      put(name, list)
      return Collector { _, v -> list += v }
    }
  }

  /**
   * ASM calls visit before any other class callback, so the lateinit c is assigned before
   * visitSource, visitAnnotation or visitMethod use it.
   */
  private fun scan(input: InputStream): ScannedClass {
    lateinit var c: ScannedClass
    ClassReader(input).accept(object : ClassVisitor(Opcodes.ASM9) {
      override fun visit(v: Int, access: Int, name: String, sig: String?, sup: String?, itf: Array<String>?) {
        // The ACC_ANNOTATION flag marks the annotation classes that can act as multi-previews.
        c = ScannedClass(Type.getObjectType(name).className, access and Opcodes.ACC_ANNOTATION != 0)
      }
      // The SourceFile attribute holds only the file name, with no folders, which is why
      // sourcePath must search for it.
      override fun visitSource(source: String?, debug: String?) { c.sourceFile = source }
      // Both visible and invisible class annotations are recorded; the visibility flag is ignored.
      override fun visitAnnotation(descriptor: String, visible: Boolean): AnnotationVisitor =
        Ann(descriptor).also { c.annotations += it }.let { a -> Collector { k, v -> a.values[k!!] = v } }
      // Every method is recorded, including constructors; methods without preview annotations
      // simply yield nothing later.
      override fun visitMethod(access: Int, name: String, desc: String, sig: String?, ex: Array<String>?): MethodVisitor {
        val m = ScannedMethod(name).also { c.methods += it }
        return object : MethodVisitor(Opcodes.ASM9) {
          override fun visitAnnotation(descriptor: String, visible: Boolean): AnnotationVisitor =
            Ann(descriptor).also { m.annotations += it }.let { a -> Collector { k, v -> a.values[k!!] = v } }
          /**
           * Only PreviewParameter is collected, and the parameter index is ignored, so if several
           * parameters carry it, the last one visited wins.
           */
          override fun visitParameterAnnotation(parameter: Int, descriptor: String, visible: Boolean): AnnotationVisitor? =
            if (descriptor != PREVIEW_PARAMETER) null
            else Collector { k, v ->
              if (k == "provider") m.parameterProvider = v as String
              if (k == "limit") m.parameterLimit = v as Int
            }
          /**
           * Keeps only the first line number visited in the method's code.
           */
          override fun visitLineNumber(line: Int, start: Label) { if (m.firstLine == null) m.firstLine = line }
        }
      }
    }, ClassReader.SKIP_FRAMES)
    return c
  }

  private companion object {
    /**
     * These are JVM descriptors, the form ASM passes to visitAnnotation, so they can be compared
     * directly with Ann.desc.
     */
    const val PREVIEW = "Landroidx/compose/ui/tooling/preview/Preview;"
    const val PREVIEW_CONTAINER = "Landroidx/compose/ui/tooling/preview/Preview\$Container;"
    const val PREVIEW_PARAMETER = "Landroidx/compose/ui/tooling/preview/PreviewParameter;"
  }
}
