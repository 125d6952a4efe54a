// Stand-in for the model library's bootstrap class: links a call site, on its first call, to the member that its
// last two long arguments (key, seed) name in a small table, with those two arguments dropped.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rdserver.terminal.BackendTtyConnector
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.MutableCallSite

object u {
  private val members: Map<Long, MethodHandle> by lazy {
    val lookup = MethodHandles.lookup()
    mapOf(
      (7512729335816376152L xor 29626994879016L) to
        lookup.findStatic(System::class.java, "getProperty", MethodType.methodType(String::class.java, String::class.java)),
      (-4585997206462429430L xor 17556040762484L) to
        lookup.findStaticGetter(BackendTtyConnector::class.java, "connectors", Array<BackendTtyConnector>::class.java))
  }

  @JvmStatic
  fun bootstrap(lookup: MethodHandles.Lookup, name: String, type: MethodType): CallSite {
    val site = MutableCallSite(type)
    val link = MethodHandles.lookup().findStatic(u::class.java, "link",
      MethodType.methodType(Any::class.java, MutableCallSite::class.java, Array<Any?>::class.java))
    site.target = link.bindTo(site).asCollector(Array<Any?>::class.java, type.parameterCount()).asType(type)
    return site
  }

  @JvmStatic
  private fun link(site: MutableCallSite, args: Array<Any?>): Any? {
    val count = args.size
    val member = members.getValue((args[count - 2] as Long) xor (args[count - 1] as Long))
    site.target = MethodHandles.dropArguments(member, count - 2, Long::class.java, Long::class.java).asType(site.type())
    return site.target.invokeWithArguments(*args)
  }
}
